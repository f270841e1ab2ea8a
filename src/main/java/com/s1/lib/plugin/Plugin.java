/*
 * Gives each plugin shared services: the application context, lazily built resources, main-thread
 * posting, one loading dialog, toasts, and calls by method name. PluginManager sets the context
 * through initialize before onInitialize runs; until then getApplicationContext falls back to
 * SkynetCache. Every UI action is posted to the main looper, and mLoadingBar is touched only
 * there.
 */
package com.s1.lib.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.utils.LogUtil;

/**
 * Base of every plugin that PluginManager finds by name. PluginManager gives it the application
 * context and calls onInitialize once.
 */
public abstract class Plugin implements PluginInterface {
    private static final String TAG = "Plugin";

    private Context mApplicationContext;
    private ResourceManager mResourceManager;
    private ProgressDialog mLoadingBar;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Forwards messages, such as those MessageDispatcher delivers, to handlePluginMessage, which
     * subclasses override.
     */
    private final Handler mPluginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlePluginMessage(msg);
        }
    };

    protected abstract void onInitialize(Context context);

    /**
     * The context is stored first so that code in onInitialize already sees it through
     * getApplicationContext and getResourceManager.
     */
    final void initialize(Context context) {
        mApplicationContext = context;
        onInitialize(context);
    }

    public Context getApplicationContext() {
        if (mApplicationContext == null) {
            return SkynetCache.get().getApplicationContext();
        }
        return mApplicationContext;
    }

    /** Calls the public method of that name on this plugin. */
    @Override
    public Object invoke(String method, Class<?>[] argTypes, Object[] args) {
        try {
            // Only public methods, inherited ones included, are found, and parameter types must
            // match exactly: a method taking int is not found under Integer.class.
            Method m = getClass().getMethod(method, argTypes == null ? new Class<?>[0] : argTypes);
            return m.invoke(this, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            // Unwraps the method's own exception so the caller sees it rather than the reflection
            // wrapper; a checked one is wrapped once in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (Exception e) {
            // Lookup and access failures, such as NoSuchMethodException or a wrong argument count,
            // end here with the class and method name in the message.
            throw new RuntimeException(getClass().getName() + "." + method + " can not be invoked", e);
        }
    }

    /** Resources of this plugin; a plugin registers its asset folders on it in onInitialize. */
    public ResourceManager getResourceManager() {
        if (mResourceManager == null) {
            mResourceManager = new ResourceManager(getApplicationContext());
        }
        return mResourceManager;
    }

    public String getString(String key) {
        return getResourceManager().getString(key);
    }

    public Drawable getDrawable(String name) {
        return getResourceManager().getDrawable(name);
    }

    public int getColor(String key) {
        return getResourceManager().getColor(key);
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        mMainHandler.post(task);
    }

    /** The handler that delivers a message to handlePluginMessage on the main thread. */
    public Handler getPluginHandler() {
        return mPluginHandler;
    }

    public void handlePluginMessage(Message msg) {
        LogUtil.d(TAG, getClass().getSimpleName() + " drops message " + msg.what);
    }

    public void showLoadingBar(final Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any open dialog is dismissed first, so at most one loading bar exists at a time.
                closeBar();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                mLoadingBar = new ProgressDialog(activity);
                mLoadingBar.setCancelable(false);
                mLoadingBar.show();
            }
        });
    }

    public void closeLoadingBar() {
        post(new Runnable() {
            @Override
            public void run() {
                closeBar();
            }
        });
    }

    private void closeBar() {
        if (mLoadingBar != null) {
            // dismiss can throw once the dialog's activity is gone; the field is cleared either
            // way so the next show starts fresh.
            try {
                mLoadingBar.dismiss();
            } catch (Exception e) {
                LogUtil.e(TAG, "closeLoadingBar", e);
            }
            mLoadingBar = null;
        }
    }

    public void makeToast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not need any activity to stay
                // alive.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
