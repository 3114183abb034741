/*
 * Stand-in for the EaseMob chat SDK's message body base: no registry serves it. The stand-in has
 * only text bodies (TextMessageBody).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
