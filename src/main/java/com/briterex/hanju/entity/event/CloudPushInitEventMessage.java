/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.briterex.hanju.entity.event;

public class CloudPushInitEventMessage {
}
