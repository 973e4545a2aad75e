/*
 * Two integer codes, one for phone ring and one for text ring.
 */
package com.pelleria.autotextreply.util;

public interface IAction {
	int SILENT_PHONE_RING = 1;
	int SILENT_TEXT_RING = 2;
}
