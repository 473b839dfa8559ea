// Stand-in for the third-party payment SDK's callback interface: only what the game calls.
package hn;

public interface ICallBack {
    void onResult(boolean success);
}
