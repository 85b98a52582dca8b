/*
 * Hands out the FastAPI from FastAPIImpl.getInstance, hiding the implementation class.
 */
package com.veltetra.cats.jsf.api.fastapi;

import com.veltetra.cats.jsf.impl.fastapi.FastAPIImpl;

public class FastAPIInstance {
    public static FastAPI getInstance(){
        return FastAPIImpl.getInstance();
    }
}
