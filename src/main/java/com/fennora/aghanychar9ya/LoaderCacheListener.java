package com.fennora.aghanychar9ya;

/**
 * The listener the loader receiver sets on a freshly loaded cache; it reports to the receiver's
 * service as ServiceCacheListener does.
 */
final class LoaderCacheListener extends ServiceCacheListener {

    LoaderCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        super(receiver.service);
    }
}
