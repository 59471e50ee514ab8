package com.tools.base.lib.advert;

public interface IAdvertType {

    /**
     * Implementers report their advert type as a plain int.
     */
    int getAdvertType();

}
