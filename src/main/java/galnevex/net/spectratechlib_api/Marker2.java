package galnevex.net.spectratechlib_api;

public interface Marker2 {
    //Marker interface
}
