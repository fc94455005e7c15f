/*
 * Holds a native threading-settings object behind a handle, with one flag that is read and written
 * through Audio360JNI. Instances made with the public constructor own their native object, which
 * delete or finalize frees once.
 */
package com.cybera.audio360;

/** Customize threading settings for the 360Engine. */
public class ThreadSettings {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ThreadSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ThreadSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the handle, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Audio360JNI.delete_ThreadSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ThreadSettings() {
    this(Audio360JNI.new_ThreadSettings(), true);
  }

  public boolean getUseDecoderThread() {
    return Audio360JNI.ThreadSettings_useDecoderThread_get(swigCPtr, this);
  }

  public void setUseDecoderThread(boolean value) {
    Audio360JNI.ThreadSettings_useDecoderThread_set(swigCPtr, this, value);
  }

}
