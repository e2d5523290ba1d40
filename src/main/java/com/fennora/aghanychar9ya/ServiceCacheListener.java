package com.fennora.aghanychar9ya;

/**
 * Reports each state change of the service's cache as a STATUS_CHANGE broadcast.
 */
class ServiceCacheListener implements CacheListener {

    private final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheState status) {
        service.broadcastStatusChange(fromUri, status);
    }
}
