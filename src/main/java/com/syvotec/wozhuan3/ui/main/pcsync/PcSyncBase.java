/*
 * Empty abstract base type that declares no members.
 */
package com.syvotec.wozhuan3.ui.main.pcsync;

public abstract class PcSyncBase {
}
