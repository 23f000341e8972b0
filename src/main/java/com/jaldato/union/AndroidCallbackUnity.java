package com.jaldato.union;

import com.unity3d.player.UnityPlayer;

public class AndroidCallbackUnity {
    /**
     * Created eagerly and shared, so Init changes the target object for every caller.
     */
    private static final AndroidCallbackUnity instance = new AndroidCallbackUnity();

    // The SDK's init answer comes from onCreate, before Unity can call Init.
    private String gameObjectName = Config.GO_NAME_IN_U3D_TO_CALLBACK;

    public static AndroidCallbackUnity getInstance() {
        return instance;
    }

    public void Init(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    /**
     * Goes to the object Init named last, or to the default before any Init.
     */
    public void Callback(String method, String text) {
        UnityPlayer.UnitySendMessage(gameObjectName, method, text);
    }
}
