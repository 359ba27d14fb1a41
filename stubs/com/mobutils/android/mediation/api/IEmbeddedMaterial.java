// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.IEmbeddedMaterial (a native ad). No ads are served.
package com.mobutils.android.mediation.api;

public interface IEmbeddedMaterial {
}
