package org.ixvero.core.userdata;

/**
 * The object a user data plugin builds from a data's contents.
 */
public interface IUserData {
}
