// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.IStripMaterial (a banner ad). No ads are served.
package com.mobutils.android.mediation.api;

public interface IStripMaterial {
}
