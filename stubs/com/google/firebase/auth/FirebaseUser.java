// Stand-in for Firebase Auth's signed-in user (not served here); never handed out, nobody signs in.
package com.google.firebase.auth;

/**
 * Has no members here, unlike Firebase's FirebaseUser, which has getUid and others.
 */
public abstract class FirebaseUser {
}
