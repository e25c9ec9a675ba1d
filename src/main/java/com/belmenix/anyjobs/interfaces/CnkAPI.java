package com.belmenix.anyjobs.interfaces;

import com.squareup.okhttp.ResponseBody;

import d.b.f;
import d.b_2;

public interface CnkAPI {
    /**
     * The path is fixed to /cnk and takes no arguments. The body comes back as a raw ResponseBody,
     * not a model.
     */
    @f(a = "/cnk")
    b_2<ResponseBody> getCnk();
}
