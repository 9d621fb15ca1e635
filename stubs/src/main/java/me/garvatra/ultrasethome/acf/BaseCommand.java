// Stand-in for ACF's BaseCommand: the base class of annotated command classes.
package me.garvatra.ultrasethome.acf;

public abstract class BaseCommand {
}
