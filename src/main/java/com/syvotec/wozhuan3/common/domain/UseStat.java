package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Usage statistics reported by the server, carried in SMSStat (hence Serializable).
 */
public class UseStat implements Serializable {
}
