/*
 * Single-method callback that receives its result as an Android Bundle.
 */
package com.zenmeza.android.sdk.network;

import android.os.Bundle;

public interface CallbackBundle {

	void callback(Bundle res);

}
