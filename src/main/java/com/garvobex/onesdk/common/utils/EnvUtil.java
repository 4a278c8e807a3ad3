/*
 * Keeps one process-wide environment code that is read once from shared preferences, or from
 * manifest metadata if nothing is stored yet. Callers test the code with the is methods and change
 * it with the set methods, which also save it.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

public class EnvUtil {

	private static volatile EnvUtil instance;

	private volatile int envConfig;

	/**
	 * Double-checked locking: the volatile field makes a fully built instance visible to other
	 * threads, and the lock stops two threads from both running the constructor.
	 */
	public static EnvUtil getInstance() {
		if (instance == null) {
			synchronized (EnvUtil.class) {
				if (instance == null) {
					instance = new EnvUtil();
				}
			}
		}
		return instance;
	}

	private EnvUtil() {
		Context context = ContextUtil2.getInstance().getContext();
		int localEnv = SharedPreferencesUtil.getInt(context,
				"sp_env_config", "sp_key_env_config");
		// 0 means nothing stored yet; fall back to the manifest value (release by default)
		if (localEnv == 0) {
			// The default 3 is the value isEnvRelease checks for.
			envConfig = ManifestUtil.getIntMetaData(context, "debugconfig",
					3);
		} else {
			envConfig = localEnv;
		}
	}

	public int getEnvConfig() {
		return envConfig;
	}

	public boolean isEnvRelease() {
		return envConfig == 3;
	}

	public boolean isEnvDebug() {
		return envConfig == 2;
	}

	public boolean isEnvZctest() {
		return envConfig == 6;
	}


	public void setEnvDebug() {
		setEnv(2);
	}

	public void setEnvZctest() {
		setEnv(6);
	}

	public void setEnvRelease() {
		setEnv(3);
	}

	/**
	 * Saves the new value as well as caching it, so it is used on the next launch; these setters
	 * only store 2, 3 or 6, never the 0 that triggers the manifest fallback.
	 */
	private void setEnv(int env) {
		this.envConfig = env;
		SharedPreferencesUtil.setInt(ContextUtil2.getInstance().getContext(),
				"sp_env_config", "sp_key_env_config", env);
	}
}
