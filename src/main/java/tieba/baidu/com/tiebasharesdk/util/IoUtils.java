/*
 * Null-tolerant close helpers for Android cursors, databases and statements, java.io streams,
 * readers, writers, sockets and JDBC resources. Each one skips a null argument, calls close() once
 * and logs only the exception message through LogUtils2, so callers can use them in finally blocks
 * without their own try. The helpers catch different exception types, and anything not caught
 * still reaches the caller.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class IoUtils {
    /**
     * Catches any Exception from close(), so a failing cursor close never reaches the caller.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * Same pattern as closeCursor, but for a SQLiteDatabase.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * Same pattern as closeCursor, but for a compiled SQLiteStatement.
     */
    public static void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * The widest catch here is Throwable, which includes Errors, so it works for any Closeable
     * when nothing may escape.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only IOException, so a RuntimeException thrown by close() still reaches the caller.
     */
    public static void closeInputStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only IOException, in the same way as closeInputStream.
     */
    public static void closeOutputStream(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only IOException, in the same way as closeInputStream.
     */
    public static void closeReader(Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only IOException, in the same way as closeInputStream.
     */
    public static void closeWriter(Writer writer) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only IOException, in the same way as closeInputStream.
     */
    public static void closeSocket(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches any Exception, including runtime ones, from closing a JDBC connection.
     */
    public static void closeConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches any Exception, in the same way as closeConnection.
     */
    public static void closePreparedStatement(PreparedStatement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches any Exception, in the same way as closeConnection.
     */
    public static void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Catches only SQLException, so, unlike closePreparedStatement, a runtime exception from
     * close() still reaches the caller.
     */
    public static void closeJdbcStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            LogUtils2.logError(e.getMessage());
        }
    }
}
