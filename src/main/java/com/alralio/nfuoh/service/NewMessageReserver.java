/*
 * Listens for broadcasts and shows a long toast only when the intent's action is exactly "order";
 * all other actions are ignored.
 */
package com.alralio.nfuoh.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NewMessageReserver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals("order")){
	
			Toast.makeText(context, "======", Toast.LENGTH_LONG).show();
		}
	}

}
