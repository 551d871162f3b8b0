package org.belvomex.undpapp.other.multipart;


public abstract class Part {

}
