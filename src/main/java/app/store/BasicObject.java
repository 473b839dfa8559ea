/*
 * Holds the position, size, liveness, animation frame and kind shared by bullets, enemies and
 * explosions; subclasses move and animate through the helpers here.
 */
package app.store;

// 基础对象类，定义游戏物体的通用属性和方法
public class BasicObject {
    public int posX;     // 横坐标
    public int posY;     // 纵坐标
    public int width;    // 宽度
    public int height;   // 高度
    public boolean alive; // 是否存活
    public int frame;    // 动画帧
    public int kind;     // 子类型或状态，由各子类解释

    // 推进动画帧，直到达到最大值后重置
    public void advanceFrame(int maxFrame) {
        // With maxFrame 1 the frame goes 0, 1, 0, 1; with 7 it counts 0 to 7 and then wraps, so
        // maxFrame itself is a reachable value.
        if (this.frame >= maxFrame) {
            this.resetFrame();
        } else {
            this.frame++;
        }
    }

    // 重置动画帧为0
    public void resetFrame() {
        this.frame = 0;
    }

    // 横向移动指定距离
    public void moveX(int step) {
        this.posX += step;
    }

    // 纵向移动指定距离
    public void moveY(int step) {
        this.posY += step;
    }
}
