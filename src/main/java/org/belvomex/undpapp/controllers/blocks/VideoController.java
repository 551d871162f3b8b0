package org.belvomex.undpapp.controllers.blocks;


public class VideoController {

}
