/*
 * Adapts a RequestCallback to a ResponseWrapper.Listener, which gets one string either way. On
 * success it is the response's String.valueOf text run through ResponseWrapper.wrap. On failure it
 * is a JSON object holding error_code and msg from the ServerError. With a null listener, both
 * results are dropped.
 */
package com.dornero.android.activitiesbox.callback;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

final class ResultCallbackAdapter implements RequestCallback {
   final ResponseWrapper.Listener callback;

   ResultCallbackAdapter(ResponseWrapper.Listener callback) {
      this.callback = callback;
   }

   @Override
   public final void onSuccess(Object response) {
      String result = ResponseWrapper.wrap(String.valueOf(response));
      if(this.callback != null) {
         this.callback.onResult(result);
      }

   }

   @Override
   public final void onFailure(ServerError error) {
      JSONObject result = new JSONObject();

      try {
         result.put("error_code", error.err_code);
         result.put("msg", error.err_detail);
         if(this.callback != null) {
            this.callback.onResult(result.toString());
         }
      } catch (Exception ignore) {
         ;
      }
   }
}
