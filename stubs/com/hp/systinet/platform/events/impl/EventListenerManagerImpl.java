// Stand-in for the platform: LocationPostProcessor's logger only names this class.
package com.hp.systinet.platform.events.impl;

public class EventListenerManagerImpl {
}
