package app.api.manager;

import api.client.Api;

/** A client that reaches its service without the services broker; none is built here. */
public interface PluginContextHolder extends Api.Client {}
