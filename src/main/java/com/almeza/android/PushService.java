package com.almeza.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

/**
 *Service class
 */
public final class PushService extends Service{

    //---Last created PushService instance---
    public static PushService instance;

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each creation overwrites the static reference, so it points at the most recently created
        // service.
        instance = this;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId
    ) {
        //---Here is the data from SDK---
    	String packageName = intent.getStringExtra("bundle");
    	// Only intents with a non-empty "bundle" extra post a notification; other intents are
    	// ignored.
    	if(packageName != null && packageName.length() > 0){
    		pushNotification(intent);
    	}
        // If the process is killed, the system restarts the service and redelivers the last
        // intent. The notification is then posted again under the same id, which replaces it
        // instead of adding a second one.
        return START_REDELIVER_INTENT;
    }

    /**
     *Popup functionality
     * @param intent contains the following push parameters
     *      bundle:             Package name of the app to launch when the notification is clicked
     *      id:                 Notification id, integer
     *      title:              Notification title
     *      message:            Notification message
     *      ticker:             Ticker text, leaving empty means no ticker
     */
    public void pushNotification(Intent intent)
    {
        // A missing "id" extra defaults to 0, so all such notifications replace one another. Any
        // exception below is only logged, and nothing is posted.
        Context context = getApplicationContext();

        try
        {

            //Specify the packageName of the game in SDK
        	String packageName = intent.getStringExtra("bundle");
        	// Checked again because this public method can be called without going through
        	// onStartCommand.
        	if(packageName == null || packageName.length() <= 0){
        		return;
        	}
        	
            //Here is the data from SDK
            int notificationId = intent.getIntExtra("id", 0);

            //Notification bar title
            String title = intent.getStringExtra("title");
                
            //Notification message
            String message = intent.getStringExtra("message");

            //Pop-up text
            String ticker = intent.getStringExtra("ticker");

            //---Launch intent of the package, started after clicking the notification---
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                    packageName);

            //---Popup function---
            //---Intent Package object---
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(launchIntent);

            //---Pending intent started on click---
            PendingIntent pintent
                    = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //---Notification content---
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share
            // one PendingIntent, refreshed each time.
            builder
                    .setContentIntent(pintent)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message);
            
            // An empty or missing ticker leaves the ticker unset.
            if(ticker != null && ticker.length() > 0){
            	builder.setTicker(ticker);
            }
            
            //---Small shape image alongside the title---
            Resources resources = context.getResources();
            // The icon is looked up by the name "icon" in this app's drawables; getIdentifier
            // returns 0 when no such resource exists.
            builder.setSmallIcon(resources.getIdentifier(
                    "icon", "drawable",
                    context.getPackageName()));
            // The large icon is decoded from the same "icon" drawable.
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, resources.getIdentifier(
                    "icon", "drawable",
                    context.getPackageName())));

            //---Using a preset ring---
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            //---Shake---
            long[] pattern = {1000,1000};
            // The first value is the delay before vibrating and the second is the vibration
            // length, both in ms: wait 1 s, then vibrate 1 s.
            builder.setVibrate(pattern);

            //---Flash color green---
            int ledColor=0xff00ff00;
            int ledOnMS =3000;//Light-on duration in millisecond
            int ledOffMS =3000;//Light-off duration in millisecond
            // 0xff00ff00 is opaque green in ARGB. With 3000 ms on and 3000 ms off, the light
            // blinks in a 6-second cycle.
            builder.setLights(ledColor, ledOnMS, ledOffMS);

            //---Get NotificationManager---
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //---Popup---
            notificationManager.notify(notificationId, builder.build());
        }catch(Exception ex)
        {
            Log.e("YSW error", String.valueOf(ex.getMessage()));
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
