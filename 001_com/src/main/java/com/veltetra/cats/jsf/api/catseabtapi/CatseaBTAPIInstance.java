/*
 * Hands out whatever CatseaBTApiImpl.create() builds, typed as the implementation class.
 */
package com.veltetra.cats.jsf.api.catseabtapi;

import com.veltetra.cats.jsf.impl.catseabt.CatseaBTApiImpl;

public class CatseaBTAPIInstance {
    public static CatseaBTApiImpl getNewInstance() {
        return CatseaBTApiImpl.create();
    }
}
