/*
 * Shows the welcome layout and, on each resume, schedules two delayed steps. After one second it
 * records the root view's size in the static screenWidth and screenHeight. After three seconds it
 * opens TVMainActivity with a slide transition and finishes itself. Pausing cancels the pending
 * jump, so leaving early does not launch the main screen.
 */
package com.elveza.android.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class WelcomeActivity extends FragmentActivity 
{
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Only message 0 is acted on. Calling finish after startActivity takes the welcome screen off
     * the back stack.
     */
    Handler jumpToMainActivityhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, TVMainActivity.class);
                WelcomeActivity.this.startActivity(intent);
                WelcomeActivity.this.overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
                finish();
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_welcome_layout);
    }

    @Override
    protected void onResume(){
        super.onResume();
        Handler handler = new Handler();
        // This runs on a separate handler that onPause does not clear, so the size capture still
        // happens after a pause. A view that has not been laid out yet reports 0 for its width and
        // height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initScreenSize();
            }
        } , 1000);
        jumpToMainActivityhandler.sendEmptyMessageDelayed(0, 3000);   
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The next resume sends the jump again.
        jumpToMainActivityhandler.removeMessages(0);
    }
    
    private void initScreenSize(){
        try{
            View view = getWindow().getDecorView();
            View rootView = view.getRootView();
            screenHeight = rootView.getHeight();
            screenWidth = rootView.getWidth();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
