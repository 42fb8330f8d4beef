package mobi.galrador;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's events on to other plug-ins' proxy classes: each <meta-data> entry of the
 * activity whose value is "UnityPlayerActivityProxy" names one. For each event the public static
 * method of that name and those parameter types is invoked on every proxy class that has one.
 */
public class ActivityProxyObjectHelper {
	private final static String TAG = "ActivityProxyObjectHelper";
	/**
	 * Kept in meta-data order; every event goes to the classes in this order.
	 */
	private List<Class<?>> _proxyClasses = new ArrayList<Class<?>>();

	public ActivityProxyObjectHelper(Activity activity) throws PackageManager.NameNotFoundException{
		ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		if (info.metaData == null)
			return;

		for (String key : info.metaData.keySet()){
			// The key is the class name. Only a string value equal to "UnityPlayerActivityProxy"
			// marks a proxy.
			if ("UnityPlayerActivityProxy".equals(info.metaData.get(key))){
				try{
					_proxyClasses.add(Class.forName(key));
				}
				catch (ClassNotFoundException e){
					// A missing class is left out; the other proxies still get events.
					Log.i(TAG, "proxy class not found: " + key);
				}
			}
		}
	}

	private void invoke(String methodName, Class<?>[] parameterTypes, Object... args){
		for (Class<?> proxyClass : _proxyClasses){
			try{
				// getMethod finds only public methods whose parameter types match exactly,
				// inherited ones included.
				Method method = proxyClass.getMethod(methodName, parameterTypes);
				// A non-static method of the name is passed over silently.
				if (Modifier.isStatic(method.getModifiers()))
					method.invoke(null, args);
			}
			catch (NoSuchMethodException e){
				// this proxy does not take the event
			}
			catch (Exception e){
				// A failure in one proxy, including an exception it throws, is logged, and the
				// remaining proxies still run.
				Log.i(TAG, "failed to invoke " + methodName + " on " + proxyClass.getName() + ": " + e);
			}
		}
	}

	/**
	 * For events without arguments; the name is looked up on each proxy as given.
	 */
	public void invokeZeroParameterMethod(String methodName){
		invoke(methodName, new Class<?>[0]);
	}

	public void onCreate(Bundle savedInstanceState){
		invoke("onCreate", new Class<?>[]{ Bundle.class }, savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		invoke("onActivityResult", new Class<?>[]{ int.class, int.class, Intent.class }, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent){
		invoke("onNewIntent", new Class<?>[]{ Intent.class }, intent);
	}

	public void onSaveInstanceState(Bundle outState){
		invoke("onSaveInstanceState", new Class<?>[]{ Bundle.class }, outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState){
		invoke("onRestoreInstanceState", new Class<?>[]{ Bundle.class }, savedInstanceState);
	}

	public void onConfigurationChanged(Configuration newConfig){
		invoke("onConfigurationChanged", new Class<?>[]{ Configuration.class }, newConfig);
	}
}
