// Stand-in for Unity's expansion file downloader activity: the store's download service is not
// had, so it only says so.
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityDownloaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The expansion file is missing, and the store's download service is not available in this build.");
        setContentView(text);
    }
}
