/*
 * Native voice-manager settings holding two voice limits that are read and written through
 * Audio360JNI as Java longs. Constructed instances own their native object and release it through
 * delete or finalize, exactly once.
 */
package com.cybera.audio360;

public class VoiceManagerSettings {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VoiceManagerSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VoiceManagerSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native delete, and the handle is zeroed afterwards, so later
   * calls are no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Audio360JNI.delete_VoiceManagerSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VoiceManagerSettings() {
    this(Audio360JNI.new_VoiceManagerSettings(), true);
  }

  /**
   * The limits are carried as long on the Java side, so each value round-trips through the native
   * field unchanged.
   */
  public long getMaxVirtualVoices() {
    return Audio360JNI.VoiceManagerSettings_maxVirtualVoices_get(swigCPtr, this);
  }

  public long getMaxPhysicalVoices() {
    return Audio360JNI.VoiceManagerSettings_maxPhysicalVoices_get(swigCPtr, this);
  }

  public void setMaxVirtualVoices(long value) {
    Audio360JNI.VoiceManagerSettings_maxVirtualVoices_set(swigCPtr, this, value);
  }

  public void setMaxPhysicalVoices(long value) {
    Audio360JNI.VoiceManagerSettings_maxPhysicalVoices_set(swigCPtr, this, value);
  }

}
