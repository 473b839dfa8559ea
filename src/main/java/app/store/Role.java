/*
 * Runs the player character: it places it, draws it from sprite sheets, moves it, and fires its
 * bullets into the canvas. init sets the position and the weapon level from the canvas level and
 * loads the images, so it has to run before the first render. Each render call draws the current
 * cell and then calls update, which advances the animation, walks, auto-fires and counts down the
 * boost. handleAction and handleRelease switch between the idle, walk and aim poses. Role shares
 * GameCanvas: it reads screenWidth, groundY and level, lowers lives and sets the lose state when
 * hit, and freezes, erases and releases canvas.enemies during the power animation.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Role extends BasicObject {
    /**
     * Facing values. Only these two are ever assigned to facing, and drawRole uses rightImage for
     * any value other than DIR_LEFT.
     */
    private static final byte DIR_LEFT = 1;
    private static final byte DIR_RIGHT = 2;

    /**
     * Values for kind. drawRole, update, handleAction, handleRelease and createBullet each switch
     * on kind.
     */
    public static final byte STATE_IDLE = 1;
    public static final byte STATE_WALK = 2;
    public static final byte STATE_HIT = 3;
    public static final byte STATE_AIM_UP = 4;
    public static final byte STATE_AIM_UP_LEFT = 5;
    public static final byte STATE_SLIDE = 6;
    public static final byte STATE_SPAWN = 7;

    private static final byte STATE_AIM_UP_RIGHT = 6;

    /**
     * Weapon levels, copied into Bullet.kind by createBullet. init picks from 1 to 3 by canvas
     * level, and SHOT_QUAD is requested only by fireVolley.
     */
    private static final byte SHOT_SINGLE = 1;
    private static final byte SHOT_DOUBLE = 2;
    private static final byte SHOT_TRIPLE = 3;
    private static final byte SHOT_QUAD = 4;

    private int facing;
    private int weaponLevel;

    /**
     * Ticks since the last auto-fire shot. It is reset only when a shot fires, so its count
     * carries over when the boost starts or ends.
     */
    private int frameCounter;
    /**
     * init starts every life in the power animation, with its volleys and the enemy pause.
     */
    private static final int DEFAULT_STATE = STATE_SPAWN;

    /**
     * While boosted is true, auto-fire uses the shorter interval. boostTimer counts the remaining
     * update calls.
     */
    private boolean boosted;
    private int boostTimer;

    /**
     * Sheet in use for the current draw. drawRole picks it anew on every call from facing, or from
     * the pose for the aim and power states.
     */
    private Image currentImage;
    private Image leftImage;
    private Image rightImage;
    private Image powerImage;

    private GameCanvas canvas;

    public Role(GameCanvas c) {
        canvas = c;
    }

    /**
     * Sets up a fresh life. It resets position, pose, facing, size and boost, but it leaves
     * frameCounter as it was.
     */
    public void init() {
        // posX is the left edge of the sprite and posY its foot line, because every draw uses posY
        // - height as the top. With screenWidth 240 the start x is 110.
        posX = canvas.screenWidth / 2 - 10;
        posY = canvas.groundY + 5;
        kind = DEFAULT_STATE;
        facing = DIR_RIGHT;
        height = 39;
        width = 28;
        boosted = false;
        boostTimer = 0;
        // Level 1 gives single shots and level 2 gives double shots. Level 3 and any other level
        // give triple shots.
        switch (canvas.level) {
            case 1:
                weaponLevel = SHOT_SINGLE;
                break;
            case 2:
                weaponLevel = SHOT_DOUBLE;
                break;
            case 3:
            default:
                weaponLevel = SHOT_TRIPLE;
                break;
        }

        // Images load only while still null, so later init calls reuse the sheets already loaded.
        if (leftImage == null) {
            leftImage = ImageUtil.loadImage("/images/role.png");
        }

        if (rightImage == null) {
            rightImage = ImageUtil.loadImage("/images/role1.png");
        }

        if (powerImage == null) {
            powerImage = ImageUtil.loadImage("/images/rolePower.png");
        }
    }

    /**
     * Drawing happens before update, so each frame shows the pose and position from before this
     * tick's movement and frame step.
     */
    public void render(Graphics g) {
        drawRole(g);
        update();
    }

    private void drawRole(Graphics g) {
        if (facing == DIR_LEFT) {
            currentImage = leftImage;
        } else {
            currentImage = rightImage;
        }

        // The normal sheets hold 28 px cells in one row. Idle uses x 0 and 28, walk uses 140, 168
        // and 196, and hit uses 224 and 252. A frame outside the listed cases draws nothing for
        // that tick.
        switch (kind) {
            case STATE_IDLE:
                switch (facing) {
                    case DIR_LEFT:
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 0, 0, 28, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 28, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 0, 0, 28, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 28, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_WALK:
                switch (facing) {
                    case DIR_LEFT:
                        switch (frame) {
                            case 0:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 140, 0, 28, height);
                                break;
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 168, 0, 28, height);
                                break;
                            case 2:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 196, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        switch (frame) {
                            case 0:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 140, 0, 28, height);
                                break;
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 168, 0, 28, height);
                                break;
                            case 2:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 196, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_HIT:
                switch (facing) {
                    case DIR_LEFT:
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 224, 0, 28, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 252, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 224, 0, 28, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 252, 0, 28, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_AIM_UP:
                switch (facing) {
                    case DIR_LEFT:
                        // Upward-aim cells are 17 px wide, and their x offsets differ by facing
                        // (94/122 left, 85/113 right).
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 94, 0, 17, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 122, 0, 17, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        switch (frame) {
                            case 0:
                            case 1:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 85, 0, 17, height);
                                break;
                            case 2:
                            case 3:
                                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 113, 0, 17, height);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The up-left and up-right aims each use one fixed cell and ignore facing; each picks
            // its own sheet.
            case STATE_AIM_UP_LEFT:
                currentImage = leftImage;
                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 56, 0, 28, height);
                break;
            case STATE_AIM_UP_RIGHT:
                currentImage = rightImage;
                ImageUtil.drawRegion(g, currentImage, posX, posY - height, 56, 0, 28, height);
                break;
            // The power cells are 30 by 56 and are drawn 56 px above the feet, shifted 4 px and
            // flipped when facing right. The frames go 0, 30, 60, 30, 0 in pairs. For example,
            // frame 5 uses x 60 and frame 7 uses x 30.
            case STATE_SPAWN:
                currentImage = powerImage;
                switch (facing) {
                    case DIR_LEFT:
                        switch (frame) {
                            case 0:
                            case 1:
                            case 8:
                            case 9:
                                ImageUtil.drawRegion(g, currentImage, posX + 4, posY - 56, 0, 0, 30, 56);
                                break;
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                                ImageUtil.drawRegion(g, currentImage, posX + 4, posY - 56, 30, 0, 30, 56);
                                break;
                            case 4:
                            case 5:
                                ImageUtil.drawRegion(g, currentImage, posX + 4, posY - 56, 60, 0, 30, 56);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        switch (frame) {
                            case 0:
                            case 1:
                            case 8:
                            case 9:
                                ImageUtil.drawRegionFlipped(g, currentImage, posX - 4, posY - 56, 0, 0, 30, 56);
                                break;
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                                ImageUtil.drawRegionFlipped(g, currentImage, posX - 4, posY - 56, 30, 0, 30, 56);
                                break;
                            case 4:
                            case 5:
                                ImageUtil.drawRegionFlipped(g, currentImage, posX - 4, posY - 56, 60, 0, 30, 56);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // Red border blinking while the power state is active
    public void drawFlash(Graphics g) {
        // Blinks on even frames only. Vertical bars are 320 px tall and the bottom bar sits at y
        // 317, while widths follow screenWidth.
        if (frame % 2 == 0 && kind == STATE_SPAWN) {
            g.setColor(0xFF0000);
            g.fillRect(0, 0, 3, 320);
            g.fillRect(ImageUtil.screenWidth - 3, 0, 3, 320);
            g.fillRect(0, 0, ImageUtil.screenWidth, 3);
            g.fillRect(0, 317, ImageUtil.screenWidth, 3);
        }
    }

    private void update() {
        // Each state passes its own count to advanceFrame: 3 for idle and aim up, 2 for walk, 4
        // for hit and 10 for power. The fixed-cell up-left and up-right aims do not step their
        // frame.
        switch (kind) {
            case STATE_IDLE:
            case STATE_AIM_UP:
                advanceFrame(3);
                break;
            case STATE_WALK:
                advanceFrame(2);
                switch (facing) {
                    case DIR_LEFT:
                        moveX(-6);
                        break;
                    case DIR_RIGHT:
                        moveX(6);
                        break;
                    default:
                        break;
                }
                // Only walking calls clampPosition, so any position change from turning stays
                // unclamped until the next walk tick.
                clampPosition();
                break;
            case STATE_HIT:
                advanceFrame(4);
                // a life is lost once this animation has played
                if (frame >= 3) {
                    canvas.lives--;
                    canvas.state = canvas.STATE_LOSE;
                }
                break;
            case STATE_SPAWN:
                // On frame 0, ScreenEnemy goes into STATE_WAIT. In that state it still draws the
                // enemies but stops updating them, and it goes back to idle on its own after 100
                // of its ticks.
                if (frame == 0) {
                    canvas.enemies.setState(ScreenEnemy.STATE_WAIT);
                }
                // A five-way volley fires on every even frame of the power animation.
                if (frame % 2 == 0) {
                    fireVolley();
                }
                advanceFrame(10);
                // When the animation ends, every enemy with posY > 0 explodes and dies. The group
                // goes back to medium speed, and the frame restarts for the idle pose.
                if (frame >= 10) {
                    kind = STATE_IDLE;
                    canvas.enemies.eraseEnemies();
                    canvas.enemies.setState(ScreenEnemy.STATE_IDLE);
                    resetFrame();
                }
                break;
            default:
                break;
        }

        // Auto-fire pauses while hit or powered. It fires every 7 ticks normally and every 3
        // while boosted.
        if (!(kind == STATE_HIT || STATE_SPAWN == kind)) {
            // Example: frameCounter is 5 when the boost starts. On the next tick it reaches 6,
            // which is at least 3, so a boosted shot fires at once.
            frameCounter++;
            if (boosted) {
                if (frameCounter >= 3) {
                    frameCounter = 0;
                    // The bullet uses the player's current pose, facing and weapon level, so an
                    // aim held at this moment sets the shot's direction.
                    fire(createBullet(kind, facing, weaponLevel));
                }
            } else if (frameCounter >= 7) {
                frameCounter = 0;
                fire(createBullet(kind, facing, weaponLevel));
            }
        }

        // The boost countdown runs on every update, including ticks spent in the hit and power
        // states. A boost from activateBoost therefore lasts 100 update calls.
        if (boosted) {
            boostTimer--;
            if (boostTimer <= 0) {
                boosted = false;
            }
        }
    }

    /**
     * Takes the UP, LEFT and RIGHT game actions and the number keys 1 to 6. Ignored while hit or
     * powered.
     */
    public void handleAction(int keyCode) {
        // While hit or in the power animation, the pose and position cannot be changed by keys.
        if (kind == STATE_HIT || STATE_SPAWN == kind) {
            return;
        }
        switch (keyCode) {
            // Turning around moves the sprite 10 px and restarts the frame, but pressing the same
            // direction again keeps the walk frame. For example, at posX 5 turning left gives -5.
            // The next walk tick gives -11, and clampPosition then raises it to 5.
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                if (facing == DIR_RIGHT) {
                    posX -= 10;
                    resetFrame();
                }
                kind = STATE_WALK;
                facing = DIR_LEFT;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                if (facing == DIR_LEFT) {
                    posX += 10;
                    resetFrame();
                }
                kind = STATE_WALK;
                facing = DIR_RIGHT;
                break;
            // Key 1 turns left the same way the LEFT key does, but it takes the fixed up-left aim
            // pose instead of walking. Key 3 is the mirror of this, to the right.
            case Canvas.KEY_NUM1:
                if (facing == DIR_RIGHT) {
                    posX -= 10;
                    resetFrame();
                }
                kind = STATE_AIM_UP_LEFT;
                facing = DIR_LEFT;
                break;
            case Canvas.KEY_NUM3:
                if (facing == DIR_LEFT) {
                    posX += 10;
                    resetFrame();
                }
                kind = STATE_AIM_UP_RIGHT;
                facing = DIR_RIGHT;
                break;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // Aiming up facing left shifts 12 px right; handleRelease takes it back.
                if (kind != STATE_AIM_UP && facing == DIR_LEFT) {
                    posX += 12;
                    resetFrame();
                }
                kind = STATE_AIM_UP;
                break;
            default:
                break;
        }
    }

    /**
     * The key code is ignored: any release ends a walk or an aim. The hit and power animations
     * keep running.
     */
    public void handleRelease(int keyCode) {
        // Power-animation releases fall through to the default case below, so neither state is cut
        // short by a key release.
        if (kind == STATE_HIT) {
            return;
        }
        switch (kind) {
            case STATE_WALK:
                kind = STATE_IDLE;
                resetFrame();
                break;
            case STATE_AIM_UP:
                // Subtracts the 12 px that handleAction adds when an upward aim starts facing left.
                if (facing == DIR_LEFT) {
                    posX -= 12;
                }
                kind = STATE_IDLE;
                resetFrame();
                break;
            // The diagonal aims move no pixels back on release, so any 10 px turning shift made
            // when they started remains.
            case STATE_AIM_UP_LEFT:
                kind = STATE_IDLE;
                resetFrame();
                break;
            case STATE_AIM_UP_RIGHT:
                kind = STATE_IDLE;
                resetFrame();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps posX between 5 and screenWidth - 30. With screenWidth 240 that range is 5 to 210.
     */
    private void clampPosition() {
        if (posX < 5) {
            posX = 5;
        }
        if (posX > canvas.screenWidth - 30) {
            posX = canvas.screenWidth - 30;
        }
    }

    /**
     * Restarts the power animation from frame 0, so the next update freezes the enemies and fires
     * the first volley. Position, facing and weapon stay as they were.
     */
    public void respawn() {
        kind = STATE_SPAWN;
        resetFrame();
    }

    /**
     * Ignored during the power animation. A call while already boosted restarts the countdown at
     * 100.
     */
    public void activateBoost() {
        if (kind == STATE_SPAWN) {
            return;
        }
        boosted = true;
        boostTimer = 100;
    }

    /**
     * canvas.bullets draws each added bullet and checks it against the enemies until the bullet
     * stops being alive.
     */
    private void fire(Bullet b) {
        canvas.bullets.add(b);
    }

    // Places a bullet at the gun position for the given state, facing and weapon level
    private Bullet createBullet(int state, int dir, int weapon) {
        Bullet b = new Bullet();
        switch (state) {
            case STATE_IDLE:
            case STATE_WALK:
                switch (dir) {
                    case DIR_LEFT:
                        b.direction = Bullet.DIR_LEFT;
                        switch (weapon) {
                            case SHOT_SINGLE:
                                b.posX = posX + 2;
                                b.posY = posY - 20;
                                break;
                            case SHOT_DOUBLE:
                            case SHOT_QUAD:
                                b.posX = posX + 2;
                                b.posY = posY - 20;
                                break;
                            case SHOT_TRIPLE:
                                b.posY = posY - 18;
                                b.posX = posX - 7;
                                break;
                            default:
                                break;
                        }
                        break;
                    case DIR_RIGHT:
                        b.direction = Bullet.DIR_RIGHT;
                        switch (weapon) {
                            case SHOT_SINGLE:
                                b.posX = posX + 19;
                                b.posY = posY - 20;
                                break;
                            case SHOT_DOUBLE:
                            case SHOT_QUAD:
                                b.posX = posX + 19;
                                b.posY = posY - 20;
                                break;
                            case SHOT_TRIPLE:
                                b.posY = posY - 18;
                                b.posX = posX + 18;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_AIM_UP:
                b.direction = Bullet.DIR_UP;
                // For upward shots the x offset ignores facing. Only the weapon changes it.
                switch (weapon) {
                    case SHOT_SINGLE:
                        b.posY = posY - 44;
                        switch (dir) {
                            case DIR_LEFT:
                                b.posX = posX + 3;
                                break;
                            case DIR_RIGHT:
                                b.posX = posX + 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case SHOT_DOUBLE:
                    case SHOT_QUAD:
                        switch (dir) {
                            case DIR_LEFT:
                                b.posX = posX + 4;
                                break;
                            case DIR_RIGHT:
                                b.posX = posX + 4;
                                break;
                            default:
                                break;
                        }
                        b.posY = posY - 40;
                        break;
                    case SHOT_TRIPLE:
                        switch (dir) {
                            case DIR_LEFT:
                                b.posX = posX + 4;
                                break;
                            case DIR_RIGHT:
                                b.posX = posX + 4;
                                break;
                            default:
                                break;
                        }
                        b.posY = posY - 50;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_AIM_UP_LEFT:
                // The diagonal shots take their offsets only from the weapon level, and dir is
                // ignored.
                b.direction = Bullet.DIR_UP_LEFT;
                switch (weapon) {
                    case SHOT_SINGLE:
                        b.posX = posX + 2;
                        b.posY = posY - 29;
                        break;
                    case SHOT_DOUBLE:
                    case SHOT_QUAD:
                        b.posX = posX + 3;
                        b.posY = posY - 27;
                        break;
                    case SHOT_TRIPLE:
                        b.posY = posY - 28;
                        b.posX = posX - 2;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_AIM_UP_RIGHT:
                b.direction = Bullet.DIR_UP_RIGHT;
                switch (weapon) {
                    case SHOT_SINGLE:
                        b.posY = posY - 29;
                        b.posX = posX + 19;
                        break;
                    case SHOT_DOUBLE:
                    case SHOT_QUAD:
                        b.posY = posY - 27;
                        b.posX = posX + 17;
                        break;
                    case SHOT_TRIPLE:
                        b.posY = posY - 30;
                        b.posX = posX + 10;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // A weapon value outside 1 to 4 leaves kind as Bullet starts it.
        switch (weapon) {
            case SHOT_SINGLE:
                b.kind = SHOT_SINGLE;
                break;
            case SHOT_DOUBLE:
                b.kind = SHOT_DOUBLE;
                break;
            case SHOT_TRIPLE:
                b.kind = SHOT_TRIPLE;
                break;
            case SHOT_QUAD:
                b.kind = SHOT_QUAD;
                break;
            default:
                break;
        }
        return b;
    }

    /**
     * All five shots use SHOT_QUAD and the current position. The up-right call passes DIR_LEFT,
     * but the AIM_UP_RIGHT branch never reads dir, so the shot still goes up-right.
     */
    private void fireVolley() {
        // One bullet in each direction: left, right, up, up-right and up-left.
        fire(createBullet(STATE_IDLE, DIR_LEFT, SHOT_QUAD));
        fire(createBullet(STATE_IDLE, DIR_RIGHT, SHOT_QUAD));
        fire(createBullet(STATE_AIM_UP, DIR_LEFT, SHOT_QUAD));
        fire(createBullet(STATE_AIM_UP_RIGHT, DIR_LEFT, SHOT_QUAD));
        fire(createBullet(STATE_AIM_UP_LEFT, DIR_LEFT, SHOT_QUAD));
    }
}
