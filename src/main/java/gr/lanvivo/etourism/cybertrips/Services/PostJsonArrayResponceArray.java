package gr.lanvivo.etourism.cybertrips.Services;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * Volley request that posts a JSON array as its body and reads a JSON array back.
 */
public class PostJsonArrayResponceArray extends JsonArrayRequest {

    public PostJsonArrayResponceArray(int method, String url, JSONArray jsonRequest,
                                      Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
