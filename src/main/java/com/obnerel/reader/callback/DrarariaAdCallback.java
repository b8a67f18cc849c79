package com.obnerel.reader.callback;

import com.obnerel.reader.bean.DrarariaAd;

/**
 * Receives the outcome of an DrarariaAd request: success with the ad, or failed with no details.
 */
public interface DrarariaAdCallback {

	public abstract void success(DrarariaAd ad);
	public abstract void failed();
	
}
