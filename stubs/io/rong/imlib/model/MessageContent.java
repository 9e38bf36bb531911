// Stand-in for the IM SDK's message content base class (the IM SDK is not available here): the type that
// TextMessage, ImageMessage and VoiceMessage share.
package io.rong.imlib.model;

public abstract class MessageContent {
}
