{
 "version": "1.0",
 "mensaje": "Mejoras de estabilidad",
 "url": "https://api.revtv.example/app/revtv.apk"
}