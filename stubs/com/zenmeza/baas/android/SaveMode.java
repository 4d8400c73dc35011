/* Stand-in for the backend SDK: IGNORE_VERSION saves over whatever version is stored (see HubStore). */
package com.zenmeza.baas.android;

public enum SaveMode {
    CHECK_VERSION, IGNORE_VERSION
}
