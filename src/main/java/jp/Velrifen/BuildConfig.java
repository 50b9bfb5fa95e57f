package jp.Velrifen;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
