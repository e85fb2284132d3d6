package com.melrovel.app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melrovel.app.data.LatLng;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.NotCompleted;

/** Resumes the waiting coroutine with the first location fix, then stops listening. */
public final class FirstFixListener implements LocationListener {
    public final LocationManager manager;
    public final CancellableContinuationImpl continuation;

    public FirstFixListener(LocationManager manager, CancellableContinuationImpl continuation) {
        this.manager = manager;
        this.continuation = continuation;
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Removing the listener before resuming stops later fixes from reaching a continuation
        // that has already finished.
        manager.removeUpdates(this);
        // Resumes only while still pending. A cancelled or already resumed continuation is left
        // alone, since resuming it again would throw.
        if (continuation.getState$kotlinx_coroutines_core() instanceof NotCompleted) {
            continuation.resumeWith(new LatLng(fix.getLatitude(), fix.getLongitude()));
        }
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onProviderDisabled(String provider) {}
}
