/*
 * Starts the game by showing the canvas, running its loop on a new thread and passing the canvas
 * and this callback to Pay.start. The midlet exits when the loop ends or when onResult reports
 * failure. pauseApp forwards to the canvas, so an interruption during play drops to the game menu.
 */
package app.store;

import hn.ICallBack;
import hn.Pay;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 游戏 MIDlet 类，作为游戏入口和生命周期管理
public class GameMIDlet extends MIDlet implements Runnable, ICallBack {
    private GameCanvas canvas; // 游戏画布

    // 构造方法，初始化画布并启动线程
    public GameMIDlet() {
        this.canvas = new GameCanvas();
        Display display = Display.getDisplay(this);
        display.setCurrent(this.canvas);
        new Thread(this).start();
        Pay.start(this, this.canvas, this, "splash");
    }

    // 回调结果：显示画布或退出应用
    public void onResult(boolean success) {
        if (success) {
            Display display = Display.getDisplay(this);
            display.setCurrent(this.canvas);
        } else {
            // With the canvas cleared, pauseApp skips the hideNotify call.
            this.canvas = null;
            this.notifyDestroyed();
        }
    }

    // 线程运行入口：运行游戏循环
    public void run() {
        if (!this.canvas.runLoop()) {
            this.canvas = null;
            this.notifyDestroyed();
        }
    }

    // 启动应用
    public void startApp() {
    }

    // 暂停应用
    public void pauseApp() {
        if (this.canvas != null) {
            this.canvas.hideNotify();
        }
    }

    // 销毁应用
    public void destroyApp(boolean unconditional) {
    }
}
