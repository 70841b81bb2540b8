// Stand-in for Firebase (com.google.firebase.Firebase): the entry object the Kotlin extensions hang on.
package com.google.firebase

object Firebase
