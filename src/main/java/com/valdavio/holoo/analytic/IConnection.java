package com.valdavio.holoo.analytic;

import org.json.JSONObject;

public interface IConnection {

    /**
     * start sending data queue
     */
    void Start();

    /**
     * enqueue a JSON object.
     */
    void EnqueueJson(JSONObject data);



}
