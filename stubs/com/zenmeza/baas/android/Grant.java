/* Stand-in for the backend SDK: what a role may do with a document (see HubStore). */
package com.zenmeza.baas.android;

public enum Grant {
    READ, ALL
}
