/*
 * Fans each log call out to a fixed list of appenders. The Builder collects them, create hands the
 * logger a copy, and println, flush and release each walk that list in the order the appenders
 * were added.
 */
package zenmeto.cn.log.logger;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.appender.Appender;

/**
 * A logger that hands every entry to each of its appenders, in the order they were added.
 */
public class AppenderLogger implements Logger {
    private final List<Appender> appenders;

    private AppenderLogger(List<Appender> appenders) {
        this.appenders = appenders;
    }

    @Override
    public void println(int level, String tag, String msg) {
        // No exception is caught here: an appender that throws stops the entry from reaching the
        // appenders after it, and the exception goes on to the caller.
        for (Appender appender : appenders) {
            appender.append(level, tag, msg);
        }
    }

    @Override
    public void flush() {
        for (Appender appender : appenders) {
            appender.flush();
        }
    }

    @Override
    public void release() {
        for (Appender appender : appenders) {
            appender.release();
        }
    }

    public static class Builder {
        private final List<Appender> appenders = new ArrayList<>();

        public Builder addAppender(Appender appender) {
            appenders.add(appender);
            return this;
        }

        public AppenderLogger create() {
            // Copying the list means appenders added to the builder after create do not reach this
            // logger, and one builder can make several loggers.
            return new AppenderLogger(new ArrayList<>(appenders));
        }
    }
}
