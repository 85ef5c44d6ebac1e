/*
 * Initialises the UMShareAPI sharing SDK once, when the application object is created.
 */
package com.altevan.chuan;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;

public class App extends Application {  
	
    @Override  
    public void onCreate() {  
        super.onCreate();  
        UMShareAPI.get( this ); //初始化SDK  
        
    }  
    
}
