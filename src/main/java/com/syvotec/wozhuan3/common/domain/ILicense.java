package com.syvotec.wozhuan3.common.domain;

/**
 * A licence of this install; type 3 is permanent.
 */
public interface ILicense {
    int getType();
}
