{
 "tvCanalesC": [
  {
   "id_ch": "1",
   "nombre_ch": "Noticias 24",
   "img_ch": "https://api.revtv.example/img-app/canal1.png"
  },
  {
   "id_ch": "2",
   "nombre_ch": "Deportes Uno",
   "img_ch": "https://api.revtv.example/img-app/canal2.png"
  }
 ]
}