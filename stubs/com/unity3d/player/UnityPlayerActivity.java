// Stand-in for Unity's engine activity (com.unity3d.player.UnityPlayerActivity from the Unity
// player). The engine is not available here: this is a plain Activity, so MainActivity runs as an
// ordinary Android activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
