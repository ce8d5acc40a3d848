/*
 * Stores actions that ActionProcessor fetches by name and adds or removes per reference.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.storage.AddressedStorage;

public class ActionStorage extends AddressedStorage<String, String, Action> {

}
