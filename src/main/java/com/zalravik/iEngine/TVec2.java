/*
 * Mutable 2D float vector whose arithmetic methods change this instance in place rather than
 * returning new vectors.
 */
package com.zalravik.iEngine;

public class TVec2 {

public float x,y;  

public TVec2() {
  x = 0;
  y = 0;
}

public TVec2(float X, float Y) {
  x = X;
  y = Y;
}
  
public TVec2(TVec2 v) {
  x = v.x;
  y = v.y;
}  

public TVec2(TPoint v) {
  x = v.x;
  y = v.y;
}  

public void assign(TVec2 v) {
  x = v.x;
  y = v.y;
}

public float lengthSquared() {
  return (x*x+y*y);
}

public float length() {
  return (float)Math.sqrt(lengthSquared());
}

public void add(TVec2 b) {
  x += b.x;
  y += b.y;
}

public void sub(TVec2 b) {
  x -= b.x;
  y -= b.y;
}

public void mul(float s) {
  x *= s;
  y *= s;
}

public void div(float s) {
  x /= s;
  y /= s;
}

public void inv() {
  x = -x;
  y = -y;
}

public float dot(TVec2 b) {
  return x*b.x + y*b.y;
}

public void normalize() {
  // A zero-length vector divides 0 by 0, leaving x and y as NaN.
  float l = length();
  div(l);
}

public boolean equal(TVec2 b) {
  // Exact float comparison, with no tolerance.
  return x == b.x && y == b.y;
}

}
