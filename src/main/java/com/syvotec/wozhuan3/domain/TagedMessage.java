package com.syvotec.wozhuan3.domain;

/**
 * A message from the tagged-message list (table taged_messages).
 */
public class TagedMessage extends MessageIn {
}
