/*
 * Wraps a native 3-vector held by the handle in swigCPtr, and every method forwards to Audio360JNI
 * with that handle and the Java object itself. The factories, the public constructors and the
 * operations that return a vector all create owned wrappers (cMemoryOwn true), so delete frees the
 * native vector once, and finalize calls delete. The static helpers that return void can only act
 * through the vectors they are given. getCPtr turns a null argument into a zero handle.
 */
package com.cybera.audio360;

/** 
 * A 3-vector backed by a native TBVector.
 *
 * Standard vector maths is provided.
 */
public class TBVector {
  /**
   * Native address of the vector; zero once delete has run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native vector; it is cleared before the native
   * delete so that a second call cannot free it twice.
   */
  protected transient boolean swigCMemOwn;

  protected TBVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TBVector obj) {
    // A null object maps to handle 0, so null arguments reach the native side as a zero handle
    // rather than failing in Java.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a delete from the finalizer thread and an explicit delete cannot both
   * pass the ownership check; a non-owning wrapper only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Audio360JNI.delete_TBVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static TBVector zero() {
    return new TBVector(Audio360JNI.TBVector_zero(), true);
  }

  public static TBVector up() {
    return new TBVector(Audio360JNI.TBVector_up(), true);
  }

  public static TBVector forward() {
    return new TBVector(Audio360JNI.TBVector_forward(), true);
  }

  public static TBVector getVectorFromAziEle(float azimuthRad, float elevationRad) {
    return new TBVector(Audio360JNI.TBVector_getVectorFromAziEle(azimuthRad, elevationRad), true);
  }

  public static TBVector getVectorFromAziEleDist(float azimuthRad, float elevationRad, float distance) {
    return new TBVector(Audio360JNI.TBVector_getVectorFromAziEleDist(azimuthRad, elevationRad, distance), true);
  }

  public static TBVector getVectorFromEuler(TBVector rotation) {
    // The rotation object is passed along with its handle, which keeps it reachable for the
    // duration of the native call.
    return new TBVector(Audio360JNI.TBVector_getVectorFromEuler(TBVector.getCPtr(rotation), rotation), true);
  }

  public static float Angle(TBVector a, TBVector b) {
    return Audio360JNI.TBVector_Angle(TBVector.getCPtr(a), a, TBVector.getCPtr(b), b);
  }

  public static float DotProduct(TBVector a, TBVector b) {
    return Audio360JNI.TBVector_DotProduct(TBVector.getCPtr(a), a, TBVector.getCPtr(b), b);
  }

  public static TBVector CrossProduct(TBVector a, TBVector b) {
    return new TBVector(Audio360JNI.TBVector_CrossProduct(TBVector.getCPtr(a), a, TBVector.getCPtr(b), b), true);
  }

  /**
   * Returns nothing, so the clamp can only show up in v itself.
   */
  public static void clampMagnitude(TBVector v, float maxMag) {
    Audio360JNI.TBVector_clampMagnitude(TBVector.getCPtr(v), v, maxMag);
  }

  public static void normalise(TBVector v) {
    Audio360JNI.TBVector_normalise(TBVector.getCPtr(v), v);
  }

  public static float magnitude(TBVector v) {
    return Audio360JNI.TBVector_magnitude(TBVector.getCPtr(v), v);
  }

  public static float magSquared(TBVector v) {
    return Audio360JNI.TBVector_magSquared(TBVector.getCPtr(v), v);
  }

  public static TBVector projectOntoPlane(TBVector v, TBVector normal) {
    return new TBVector(Audio360JNI.TBVector_projectOntoPlane(TBVector.getCPtr(v), v, TBVector.getCPtr(normal), normal), true);
  }

  /**
   * Returns nothing; any rotation lands in v, with from and to only read as inputs.
   */
  public static void rotateByVectors(TBVector v, TBVector from, TBVector to) {
    Audio360JNI.TBVector_rotateByVectors(TBVector.getCPtr(v), v, TBVector.getCPtr(from), from, TBVector.getCPtr(to), to);
  }

  public TBVector() {
    this(Audio360JNI.new_TBVector__SWIG_0(), true);
  }

  public TBVector(float x, float y, float z) {
    this(Audio360JNI.new_TBVector__SWIG_1(x, y, z), true);
  }

  public TBVector(float all) {
    this(Audio360JNI.new_TBVector__SWIG_2(all), true);
  }

  public void abs() {
    Audio360JNI.TBVector_abs__SWIG_0(swigCPtr, this);
  }

  public float min_val() {
    return Audio360JNI.TBVector_min_val(swigCPtr, this);
  }

  public float max_val() {
    return Audio360JNI.TBVector_max_val(swigCPtr, this);
  }

  public void set(float x, float y, float z) {
    Audio360JNI.TBVector_set(swigCPtr, this, x, y, z);
  }

  public float getX() {
    return Audio360JNI.TBVector_x_get(swigCPtr, this);
  }

  public float getY() {
    return Audio360JNI.TBVector_y_get(swigCPtr, this);
  }

  public float getZ() {
    return Audio360JNI.TBVector_z_get(swigCPtr, this);
  }

  public void setX(float value) {
    Audio360JNI.TBVector_x_set(swigCPtr, this, value);
  }

  public void setY(float value) {
    Audio360JNI.TBVector_y_set(swigCPtr, this, value);
  }

  public void setZ(float value) {
    Audio360JNI.TBVector_z_set(swigCPtr, this, value);
  }

  public String toString(int numDecPlaces) {
    return Audio360JNI.TBVector_toString__SWIG_0(swigCPtr, this, numDecPlaces);
  }

  public String toString() {
    return Audio360JNI.TBVector_toString__SWIG_1(swigCPtr, this);
  }

}
