package com.briterex.hanju.ttkvod.play;

/**
 * Posted on EventBus by FileHttpService once the local file server listens; name is the file the
 * player asked for.
 */
public class ServiceStartMessage {
    private final String name;

    public ServiceStartMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
