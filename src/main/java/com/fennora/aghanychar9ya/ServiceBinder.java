package com.fennora.aghanychar9ya;

import android.app.Service;
import android.os.Binder;

/**
 * The binder a local service returns from onBind; bound clients take the service itself from it.
 */
public class ServiceBinder extends Binder {

    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
